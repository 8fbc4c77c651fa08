/*
 * Adds repository locations, a creation time and two status strings to the base bundle fields, and
 * turns the whole record into an RNBundle. transformRNBundle copies the plain string fields one by
 * one and parses hosts from JSON text into a list.
 */
package com.lanvitor.android.sdk.naughty.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;

import java.util.List;

public class BundleDetailModel extends BaseBundle {
    public String repository;
    public String miniRepository;
    public String createdAt;
    /**
     * Starts as a fixed label instead of null, so getStatus returns that text until setStatus
     * replaces it.
     */
    public String status = "下载";
    public String state;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMiniRepository() {
        return miniRepository;
    }

    public String getRepository() {
        return repository;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setMiniRepository(String miniRepository) {
        this.miniRepository = miniRepository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Builds a new RNBundle on each call; state, status and createdAt are not carried over.
     */
    public RNBundle transformRNBundle() {
        RNBundle bundle = new RNBundle();
        bundle.name = getName();
        bundle.repository = getRepository();
        bundle.miniRepository = getMiniRepository();
        bundle.branch = getBranch();
        bundle.version = getVersion();
        try {
            // A null or empty hosts string skips parsing, leaving bundle.hosts as RNBundle's
            // constructor left it.
            if (!TextUtils.isEmpty(getHosts())) {
                // For example, the text ["a.com","b.com"] becomes a two-element list.
                List<String> hosts = new Gson().fromJson(getHosts(), new TypeToken<List<String>>() {
                }.getType());
                bundle.hosts = hosts;
            }
        } catch (Exception e) {
            // Malformed JSON is swallowed here: the bundle gets null hosts instead of the
            // exception reaching the caller.
            bundle.hosts = null;
        }
        return bundle;
    }
}
