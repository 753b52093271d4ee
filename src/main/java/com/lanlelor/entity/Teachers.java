/*
 * Declares an empty entity class with no fields, accessors or behavior.
 */
package com.lanlelor.entity;

public class Teachers {

}
