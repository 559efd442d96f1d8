/*
 * Joins state rendering and event observation into a single contract.
 */
package app.viewmodel

public interface ViewModelContract<Model, Event>: StateRenderer<Model>, EventObserver<Event>
