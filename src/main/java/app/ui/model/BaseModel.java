/*
 * Empty Serializable base; subclasses inherit serializability without declaring it.
 */
package app.ui.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
