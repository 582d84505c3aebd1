/*
 * Launches a given intent and reports as its result the permissions that went with that launch.
 */
package com.allevan.interfacekit.permissions

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PermissionsContract : ActivityResultContract<PermissionsContract.PermissionsContractData, Set<String>>() {
    override fun createIntent(
        context: Context,
        input: PermissionsContractData
    ): Intent {
        // Kept so parseResult can return its permissions; the result does not depend on resultCode
        // or the returned intent.
        contractData = input
        return input.intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
        // Empty when nothing has been launched yet.
        return contractData?.permissions ?: emptySet()
    }

    // Last launched input; its permissions are handed back as the result.
    var contractData: PermissionsContractData? = null

    data class PermissionsContractData(
        val intent: Intent,
        val permissions: Set<String>,
    )
}
