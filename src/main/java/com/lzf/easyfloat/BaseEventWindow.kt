/*
 * Empty open base class; WindowEvent is the subclass shown here.
 */
package com.lzf.easyfloat

open class BaseEventWindow{

}
