/*
 * Declares an empty public class with no declared fields or methods.
 */
package android.slcore.entitys;

public class UpdateEntity
{
}
