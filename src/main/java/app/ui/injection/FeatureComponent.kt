package app.ui.injection

/**
 * The part of the app component that feature screens reach through their activity's navigator.
 * Each feature adds the members its screens call.
 */
interface FeatureComponent
