package com.lanvitor.datacenter_setting.data.vo;

import com.lanvitor.datacenter_setting.data.ConfigurationDTO;

/** The settings as ConfigurationDTO.transform leaves them (no null sections). */
public class Configuration {
    public boolean heatmap;
    public boolean isOpenSpm;
    public ConfigurationDTO.HTMLConfiguration html;
    public ConfigurationDTO.HeatMapConfiguration heatMapCfg;
}
