// Stand-in for the Weex SDK engine: keeps the init config and the registered modules/components; there is no JS runtime, so no Weex page is rendered.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static InitConfig sConfig;
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<String, Class<? extends WXModule>>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<String, Class<? extends WXComponent>>();

    public static void initialize(Application application, InitConfig config) {
        // The application is ignored and only the config is stored.
        sConfig = config;
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.length() == 0 || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName);
        }
        synchronized (sModules) {
            sModules.put(moduleName, moduleClass);
        }
    }

    /**
     * appendTree is ignored in this stub; Weex passes it on with the component's registration.
     */
    public static void registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree)
            throws WXException {
        if (type == null || type.length() == 0 || clazz == null) {
            throw new WXException("Invalid component: " + type);
        }
        synchronized (sComponents) {
            sComponents.put(type, clazz);
        }
    }
}
