/*
 * Assembles a BrandRepository.Impl from four providers: the user data source, the remote brand
 * data source, the brand data provider and the current-brand storage. Each get() pulls one value
 * from every provider and builds a new repository, so any sharing of those parts is left to the
 * providers.
 */
package com.lorlalin.shared.data.brands;

import com.lorlalin.shared.data.dataSource.user.BrandDataProvider;
import com.lorlalin.shared.data.dataSource.user.UserDataSource;
import javax.inject.Provider;

public final class BrandRepositoryFactory implements Provider {
    public final Provider<BrandRemoteDataSource> brandSupportProvider;
    public final Provider<UserDataSource> userSourceProvider;
    public final Provider<BrandDataProvider> userCacheProvider;
    public final Provider<CurrentBrandStorage> storageProvider;

    /**
     * The user source comes first and the brand source second here, unlike the field order; get()
     * passes them to Impl in this constructor order.
     */
    public BrandRepositoryFactory(Provider<UserDataSource> userSourceProvider, Provider<BrandRemoteDataSource> brandSupportProvider, Provider<BrandDataProvider> userCacheProvider, Provider<CurrentBrandStorage> storageProvider) {
        this.userSourceProvider = userSourceProvider;
        this.brandSupportProvider = brandSupportProvider;
        this.userCacheProvider = userCacheProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public final Object get() {
        return new BrandRepository.Impl(this.userSourceProvider.get(), this.brandSupportProvider.get(), this.userCacheProvider.get(), this.storageProvider.get());
    }
}
