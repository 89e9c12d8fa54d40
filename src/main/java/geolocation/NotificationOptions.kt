package geolocation

/** name: the resource name, type: the resource type. */
class NotificationIcon(@JvmField val name: String, @JvmField val type: String)

class NotificationOptions(
    val icon: NotificationIcon,
    val title: String?,
    val text: String?,
    val ongoing: Boolean,
    val color: Int?
)
