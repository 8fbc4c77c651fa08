/*
 * Plain data holder for one RN bundle entry: name, version, branch, three repository locations and
 * a host list.
 */
package com.lanvitor.android.jarvis.rn.bundle.manager.model;

import java.util.List;

/**
 * hub 下发的 RN 包
 */
public class RNBundle {
    public String name;
    public String version;
    public String branch;
    public String repository;
    public String miniRepository;
    public String repositoryZip;
    public List<String> hosts;
}
