package weltatec.metadata

/**
 * A data source for Weltatec Browser UI
 */
interface MetadataSource {

    /**
     * Returns the metadata stored in this data source
     */
    fun getMetadata(): WeltatecElementsMetadata
}
