/*
 * Plain holder pairing a setting's display name with its checked state.
 */
package app.ui.model;

public class Setting {
    public String name;
    public boolean checked;
}
