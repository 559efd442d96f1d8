package weltatec.metadata

/**
 * An encapsulator class that is returned by any source of data for a module. See [MetadataSource] to see the implementor
 */
data class WeltatecElementsMetadata (
    val componentList: List<WeltatecBrowserComponent> = listOf(),
    val colorList: List<WeltatecBrowserColor> = listOf(),
    val typographyList: List<WeltatecBrowserTypography> = listOf()
)
