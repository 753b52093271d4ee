/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.lanlelor.entity;

public class FeedBackEntity {

}
