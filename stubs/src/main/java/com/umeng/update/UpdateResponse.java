// Stand-in for Umeng update UpdateResponse: the description of a new version (none is ever offered here).
package com.umeng.update;

public class UpdateResponse {
    public String version;
}
