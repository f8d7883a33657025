package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.util.JsonUtils;

import java.awt.Desktop;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * A plan as the licence server answers a licence request, in JSON: "status" (the answer: "valid" for a plan it
 * grants), "message", and for a plan: "plan_name", "plan_no", "plan_status" (a {@link PlanStatus} name), "free",
 * "product", "edition", "details", "remarks", "url".
 */
public class FlexLicense {

    /** The server's answer. */
    final String code;
    final String json;
    final Map<String, Object> props;

    public FlexLicense(String json) {
        Map<String, Object> map;
        try {
            map = JsonUtils.parseJson(json);
        } catch (Exception e) {
            map = new HashMap<String, Object>();
        }
        this.json = json;
        this.props = map;
        this.code = get("status");
    }

    /** The value of the key; "" if none. */
    String get(String key) {
        Object value = props.get(key);
        return value == null ? "" : value.toString();
    }

    public PlanStatus getStatus() {
        for (PlanStatus status : PlanStatus.values()) {
            if (status.name().equalsIgnoreCase(get("plan_status"))) {
                return status;
            }
        }
        return PlanStatus.UNKNOWN;
    }

    public boolean isValid() {
        return "valid".equals(code);
    }

    public boolean isFree() {
        return Boolean.parseBoolean(get("free"));
    }

    public String getPlanName() {
        return get("plan_name");
    }

    public String getPlanNo() {
        return get("plan_no");
    }

    public String getSummary() {
        return get("message");
    }

    public String getDetails() {
        return get("details");
    }

    public String getRemarks() {
        return get("remarks");
    }

    public Product getProduct() {
        return new Product(get("product"), get("edition"));
    }

    static boolean isEquivalent(FlexLicense a, FlexLicense b) {
        return a == null ? b == null : b != null && a.json.equals(b.json);
    }

    /** The page of the plan (to buy, upgrade or renew it); "" if the server gave none. */
    static String getUrl(FlexLicense plan) {
        return plan == null ? "" : plan.get("url");
    }

    static void openInBrowser(FlexLicense plan) {
        try {
            Desktop.getDesktop().browse(new URI(getUrl(plan)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The product a plan is for. */
    public static class Product {
        final String name;
        final String edition;

        Product(String name, String edition) {
            this.name = name;
            this.edition = edition;
        }

        public String getName(boolean withEdition) {
            return withEdition && edition.length() > 0 ? name + " " + edition : name;
        }
    }
}
