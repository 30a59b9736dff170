package com.pribevan.commone.base;

/**
 * Data that can be copied with clone().
 */
public interface CloneableData extends Cloneable {
}
