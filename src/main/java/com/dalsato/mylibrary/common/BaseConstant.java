/*
 * Empty class that declares no members, fields or constants.
 */
package com.dalsato.mylibrary.common;

public class BaseConstant {
}
