/*
 * Picks the API repository that matches a client version string, creating a new instance on each
 * call. Blank input and several listed versions get DefaultApiRepository, four versions get their
 * own bc-package repositories, and any other string is logged as fatal and yields null, which
 * callers must handle.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion50sp2;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion50sp4;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion55sp2;
import com.pelmevel.interop.services.api.bc.ApiRepositoryVersion73;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Factory like class to return the api repository for
 * a particular version
 */
public class VersionAwareRepository {
    private static YFCLogCategory cat = YFCLogCategory.instance(VersionAwareRepository.class);

    /**
     * Matching is exact and case sensitive, so "VER73" is treated as unknown; void input, as
     * judged by YFCCommon.isVoid, is checked first so equals is never reached on it.
     */
    public static ApiRepository getRepositoryForVersion(String version){
           if(YFCCommon.isVoid(version) || version.equals("ver77"))
            return new DefaultApiRepository();
        if(version.equals("ver75"))
            return new DefaultApiRepository();
        if(version.equals("ver75sp1"))
            return new DefaultApiRepository();
        if(version.equals("ver73"))
            return new ApiRepositoryVersion73();
        if(version.equals("ver71"))
            return new DefaultApiRepository();
        if(version.equals("ver70sp3"))
            return  new DefaultApiRepository();
        if(version.equals("ver55sp2"))
            return new ApiRepositoryVersion55sp2();
        if(version.equals("ver50sp4"))
            return new ApiRepositoryVersion50sp4();
        // The else binds only to this last test, but every earlier match has already returned, so
        // the fatal log runs only for unlisted versions.
        if(version.equals("ver50sp2"))
            return new ApiRepositoryVersion50sp2();
        else cat.fatal(G11N.getString("resources/afc","Invalid version passed [{1}]", new String[]{version}));
        return null;
    }

    /**
     * Always the default repository, with no version lookup.
     */
    public static ApiRepository getRepositoryForCurrentVersion(){
        return new DefaultApiRepository();
    }

}
