/*
 * Holds no constants or methods, and being final it cannot be subclassed.
 */
package com.almero.app.widgetnote;

public final class NotePadConstants {
}
