package locationPicker

import app.di.SharedAppComponent

// The location picker's member of the component (see app.di.SharedAppComponent): its only injected
// member is BaseDialogFragment's.

fun SharedAppComponent.inject(fragment: LocationPickerDialogFragment) = injectBaseDialogFragment(fragment)
