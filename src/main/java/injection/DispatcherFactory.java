package injection;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The dispatcher for disk and network work; every get() returns the same shared IO dispatcher.
 */
public final class DispatcherFactory implements Provider<CoroutineDispatcher> {

    @Override
    public final CoroutineDispatcher get() {
        return Dispatchers.getIO();
    }

    public static final class InstanceHolder {
        public static final DispatcherFactory INSTANCE = new DispatcherFactory();
    }
}
