/*
 * Declares AppModel, an empty entity class with no fields or behavior.
 */
package com.obtetix.easypatternlock.entities;

public class AppModel{
}
