package com.dordetro.eeg.been

import app.ble.transport.ConnectCallback
import java.util.UUID

/**
 *
 * 命令实体类
 */
data class CommandInfo constructor(val command: String,
                                   val writeUUID: UUID, val writeResultCallback: ConnectCallback)
