/*
 * Gives the bottom panel read access to the controller's position list and self position.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.views.BottomPanel;

import java.util.ArrayList;
import java.util.List;

class PositionProvider implements BottomPanel.LocationProvider {
    final LocationMapController controller;

    PositionProvider(LocationMapController controller) {
        this.controller = controller;
    }

    @Override
    public List<PositionBean> getPositions() {
        return this.controller.positions;
    }

    @Override
    public List<PositionBean> findByUserId(String userId) {
        // Holds at most one entry. If the id matches the self user, it is the self position;
        // otherwise it is the first list entry with that user id. If nothing matches, the list is
        // empty. userId must not be null.
        List<PositionBean> positions = new ArrayList<>();
        if (this.controller.selfPosition == null || !userId.equals(this.controller.selfPosition.getUser_id())) {
            for (int i = 0; i < this.controller.positions.size(); i++) {
                if (this.controller.positions.get(i).user_id.equals(userId)) {
                    positions.add(this.controller.positions.get(i));
                    break;
                }
            }
        } else {
            positions.add(this.controller.selfPosition);
        }
        return positions;
    }

    @Override
    public PositionBean getCurrent() {
        return this.controller.selfPosition;
    }
}
