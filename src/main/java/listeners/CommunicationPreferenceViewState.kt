package listeners

/**
 * What the communication-preference switches render; they are hidden whatever it holds.
 */
class CommunicationPreferenceViewState
