/*
 * Test entry point whose main method contains no statements.
 */
package cn.gov.cyvito.log.test;

/**
 * @function：测试入口
 */
public class Test2 {

	public static void main(String[] args) throws Exception {
	}
}
