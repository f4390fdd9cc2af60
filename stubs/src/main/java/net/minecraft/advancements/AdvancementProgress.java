// Stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft): which criteria of one advancement a player has; done when all are granted.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(List<String> criteria) {
        for (String criterion : criteria) {
            this.criteria.put(criterion, false);
        }
    }

    /**
     * Vanilla checks requirement groups, where one criterion per group may suffice; here every
     * criterion must be granted.
     */
    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    public boolean grantProgress(String criterion) {
        if (!Boolean.FALSE.equals(criteria.get(criterion))) {
            return false;
        }
        criteria.put(criterion, true);
        return true;
    }

    public Iterable<String> getCompletedCriteria() {
        List<String> result = new ArrayList<>();
        criteria.forEach((name, granted) -> {
            if (granted) {
                result.add(name);
            }
        });
        return result;
    }
}
