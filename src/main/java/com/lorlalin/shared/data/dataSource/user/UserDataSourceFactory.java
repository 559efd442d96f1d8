/*
 * Assembles a UserDataSource.Impl from six providers: the session source, remote source, customer
 * cache, barcode renderer, app settings and an ordered item mapper. The mapper provider is always
 * UserHelperFactory's shared instance, so each get() receives a new OrderedItemMapperImpl next to
 * whatever the other five providers return.
 */
package com.lorlalin.shared.data.dataSource.user;

import app.ui.injection.ProviderFactory;
import com.lorlalin.campus.features.profile.ServiceFactory;
import com.lorlalin.shared.app.settings.AppSettings;
import com.lorlalin.shared.util.BarcodeRenderer;
import javax.inject.Provider;

public final class UserDataSourceFactory implements Provider {
    public final Provider<UserSessionSource> localProvider;
    public final Provider<UserDataSourceRemote> remoteProvider;
    public final Provider<CustomerCache> cacheProvider;
    public final Provider<BarcodeRenderer> utilProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<OrderedItemMapper> helperProvider;

    public UserDataSourceFactory(Provider localProvider, Provider remoteProvider, ServiceFactory cacheProvider, ProviderFactory utilProvider, Provider settingsProvider) {
        UserHelperFactory helperFactory = UserHelperFactory.InstanceHolder.INSTANCE;
        this.localProvider = localProvider;
        this.remoteProvider = remoteProvider;
        // The cache and renderer arrive as the concrete ServiceFactory and ProviderFactory types
        // and are cast to raw Provider, so get() can call them like the other providers.
        this.cacheProvider = (Provider) cacheProvider;
        this.utilProvider = (Provider) utilProvider;
        this.settingsProvider = settingsProvider;
        this.helperProvider = helperFactory;
    }

    @Override
    public final Object get() {
        return new UserDataSource.Impl(this.localProvider.get(), this.remoteProvider.get(), this.cacheProvider.get(), this.utilProvider.get(), this.settingsProvider.get(), this.helperProvider.get());
    }
}
