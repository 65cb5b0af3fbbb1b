/*
 * Agent availability states; each label is the string StatusIcons compares incoming statuses
 * against.
 */
package app.calls;

public enum AgentStatus {
  online("available"),
  busy("unavailable"),
  offline("offline"),
  empty("");

  public String label;

  AgentStatus(String label) {
    this.label = label;
  }
}
