/*
 * Checked exception that carries only a message; RegistryServices throws it when the service name
 * is blank.
 */
package cn.gov.cyvito.serviceRegistry.exception;

/**
 * 异常类
 */
public class MyException extends Exception {
    public MyException(String msg) {
        super(msg);
    }

}
