/*
 * Declares a boolean shivering flag that implementers hold, with getter and setter.
 */
package com.dalletia.mycomancy.entity;

public interface IShiverableFrog {

    boolean mycomancy$isShivering();

    void mycomancy$setShivering(boolean shivering);
}
