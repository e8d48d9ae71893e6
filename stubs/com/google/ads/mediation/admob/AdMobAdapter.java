// Stand-in for the ad SDK's mediation adapter class: only names whose extras bundle a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
