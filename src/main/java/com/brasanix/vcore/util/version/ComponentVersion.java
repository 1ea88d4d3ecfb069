package com.brasanix.vcore.util.version;

import java.util.Map;

/**
 * Version descriptor of a component: its id, name, version and further information.
 */
public class ComponentVersion implements IVersionDescriptor {

    private final String cSId;

    private final String cSName;

    private final Version coVersion;

    private final Map<String, Object> coInfos;

    public ComponentVersion(String pSId, String pSName, Version poVersion, Map<String, Object> poInfos) {
        cSId = pSId;
        cSName = pSName;
        coVersion = poVersion;
        coInfos = poInfos;
    }
}
