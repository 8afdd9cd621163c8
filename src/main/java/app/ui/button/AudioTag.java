/*
 * Empty marker interface that declares no methods.
 */
package app.ui.button;

public interface AudioTag
{
}
