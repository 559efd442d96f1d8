package com.lorlalin.shared.data.brands;

import com.lorlalin.shared.data.dataSource.user.BrandDataProvider;
import com.lorlalin.shared.data.dataSource.user.UserDataSource;
import inject.DependencyProvider;

/**
 * Builds a new BrandRepository.Impl on each get(), looking up all four dependencies again each
 * time.
 */
public final class BrandRepositoryFactory implements DependencyProvider {
    public final DependencyProvider<BrandRemoteDataSource> brandSupportProvider;
    public final DependencyProvider<UserDataSource> userSourceProvider;
    public final DependencyProvider<BrandDataProvider> userCacheProvider;
    public final DependencyProvider<CurrentBrandStorage> storageProvider;

    /**
     * The parameters start with the user source, not in field order. Callers must pass the user
     * source first, then the remote brand source.
     */
    public BrandRepositoryFactory(DependencyProvider<UserDataSource> userSourceProvider, DependencyProvider<BrandRemoteDataSource> brandSupportProvider, DependencyProvider<BrandDataProvider> userCacheProvider, DependencyProvider<CurrentBrandStorage> storageProvider) {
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
