/*
 * Creates a TutorialRepository.SharedPreferencesTutorialRepository from the Context returned by
 * the injected provider, requesting the Context again and building a new repository on every get()
 * call.
 */
package com.lorlalin.shared.domain.usecases.tutorial;

import android.content.Context;

import javax.inject.Provider;

public final class TutorialUseCaseFactory extends Object implements Provider {
    public final Provider<Context> contextProvider;

    public TutorialUseCaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        return new TutorialRepository.SharedPreferencesTutorialRepository(this.contextProvider.get());
    }
}
