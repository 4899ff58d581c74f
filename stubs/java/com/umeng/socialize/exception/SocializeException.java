// Stand-in for Umeng social (com.umeng.socialize.exception) SocializeException.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
