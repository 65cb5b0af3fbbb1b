package app.calls2;

/**
 * One row of the picker list, built from an agency, company, caller id or transfer target. key
 * identifies the source item, number is the text under the name, iconKey names the status icon.
 */
public class CallerIdItem {
  public String key;
  public String name;
  public String number;
  public String iconKey;
  public boolean selected = false;

  public CallerIdItem(String key, String name, String number, String iconKey) {
    this.key = key;
    this.name = name;
    this.number = number;
    this.iconKey = iconKey;
  }
}
