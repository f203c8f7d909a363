package com.dradetra.shared.dto

import kotlinx.serialization.Serializable

/**
 * 附件入参 DTO：文件内容以 base64 编码。
 */
@Serializable
data class SupportAttachmentInputDto(
    val fileName: String,
    val mimeType: String,
    val dataBase64: String,
)
