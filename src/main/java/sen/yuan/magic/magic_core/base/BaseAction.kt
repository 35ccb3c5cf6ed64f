package sen.yuan.magic.magic_core.base

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.ProgressViewInterface

/**
 * 抽象方法由实现类扩展, 在本库中基类只负责把要对外的 API 封装好,
 * 这样.action时候就在出现的方法就是这些, 做解耦
 */
open class BaseAction : ProgressViewInterface {

    /**
     * Event, 类似EventBus
     */
    fun Do() {
        // The action posts itself, so subscribers receive the concrete subclass instance on
        // MagicBus.
        MagicBus.post(this)
    }

    /**
     * 由繼承 BaseAction 的類自由定義所需要的 phase(階段) 信息, 例如网络请求中阶段 此时类型就需要定义成
     * sealed class NAction: BaseAction() {
     *  sealed class Status{
     *      object running
     *      object done
     * }
     */
    fun notifySignal() {
        // This is the same post as Do(); any phase the subclass holds travels with the instance.
        MagicBus.post(this)
    }
}
