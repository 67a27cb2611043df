// Stand-in for the browser's refusal of a privilege; never thrown here, since every privilege is granted.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
