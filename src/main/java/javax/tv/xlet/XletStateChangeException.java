package javax.tv.xlet;

public class XletStateChangeException extends Exception {
}
