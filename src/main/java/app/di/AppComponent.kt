/*
 * Extends the shared application component interface and adds no members of its own.
 */
package app.di

interface AppComponent : SharedAppComponent {
}
