/*
 * Sends one department-list query using the account-and-key constructor and prints the returned
 * string.
 */
package cn.gov.cyvito.userCenter;

public class TestMain {
	public static void main(String[] args) {
		UserRequest ura = new UserRequest("test","YOUR_SECRET_KEY");
		String result = ura.appGetDeptList("440300000000", 1, "20170811");
		System.out.println(result);
		
	}
}
