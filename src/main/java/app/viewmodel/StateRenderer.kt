/*
 * Accepts a model to display; each implementer decides how to render it.
 */
package app.viewmodel

public interface StateRenderer<Model> {
    public fun render(model: Model)
}
