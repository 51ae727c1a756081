/*
 * Declares an empty public class with no fields or methods.
 */
package jp.co.meltedor.englishapp;

public class DataBindingTriggerClass {
}
