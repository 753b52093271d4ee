package com.lanlelor.entity;

/**
 * 学校下的班级，字段同 ClassEntity
 */
public class PlaceClassItems extends ClassEntity {

}
