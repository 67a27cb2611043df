// Stand-in for the browser's privilege manager: there is no sandbox here, so every privilege is granted.
package netscape.security;

public class PrivilegeManager {
  public static void enablePrivilege(String target) {
  }
}
