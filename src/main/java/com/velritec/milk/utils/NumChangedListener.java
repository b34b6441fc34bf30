/*
 * Callback that receives the new total whenever a count changes.
 */
package com.velritec.milk.utils;

/**
 * 监听 数量发生变化
 */
public interface NumChangedListener {

   public void numchanged(int total);
}
