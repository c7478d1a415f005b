/*
 * One ApiRepository for the process; owner is ignored, so every caller shares it.
 */
package unnamed

object RepositoryProvider {
    private val repository = ApiRepository()

    @JvmStatic
    fun repository(owner: Any? = null): ApiRepository = repository
}
