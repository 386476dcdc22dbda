/*
 * Shows the current doctor's team. One request, built from a resource array plus the doctor id and
 * team number, returns a MyTeamBean. success copies its fields into the header views and its
 * member list into the grid, and also fills the position view with the role of the member whose
 * name matches the team leader's name.
 */
package com.evmelor.doctor.signed;

import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.MyTeamBean;
import com.bean.TeamNumberBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.NoScrollGridView;

import java.util.List;

@ContentView(R.layout.act_my_team)
public class MyTeamAct extends BaseAct implements XAdapter.XFactory<TeamNumberBean> {
    @ViewInject(R.id.team_name)
    TextView team_name;
    @ViewInject(R.id.position)
    TextView position;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.introductio)
    TextView introductio;
    @ViewInject(R.id.count)
    TextView count;
    @ViewInject(R.id.captain)
    TextView captain;
    @ViewInject(R.id.hispotial)
    TextView hispotial;
    @ViewInject(R.id.service_scope)
    TextView service_scope;
    @ViewInject(R.id.service_package)
    TextView service_package;
    XAdapter<TeamNumberBean> adapter = null;
    @ViewInject(R.id.list)
    NoScrollGridView listview;
    List<TeamNumberBean> list;

    /**
     * Generic request configured in init; its result is parsed as MyTeamBean.
     */
    XBaseP<MyTeamBean> listP;

    MyTeamBean team;

    @Override
    protected void init() {
        setTitle("我的团队");
        adapter = new XAdapter<>(this, R.layout.item_team_number, this);
        listview.setAdapter(adapter);


        listP = new XBaseP<>(this);
        // setRes, setClazz and start are chained, so the request is fully configured before it is
        // sent.
        listP.setRes(R.array.A121, Configs.getDoctorId(), Configs.getTeamNo())
                .setClazz(MyTeamBean.class)
                .start();
    }

    @Override
    public XAdapter.XHolder<TeamNumberBean> getTag(View inflate) {
        return new XAdapter.XHolder<TeamNumberBean>() {

            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.job)
            TextView job;
            @ViewInject(R.id.address)
            TextView address;


            @Override
            public void init(TeamNumberBean item, int postion) {
                name.setText(item.doctorName);
                job.setText(item.teamRoleName);
                address.setText(item.orgName);
            }

        };
    }

    public void setValue(MyTeamBean team) {
        team_name.setText(team.doctorTeamAlias);
        introductio.setText(team.doctorTeamIntroduction);
        count.setText(team.teamCount);
        captain.setText(team.agentDoctorName);
        hispotial.setText(team.managerOrgName);
        service_scope.setText(team.regionNames);
        service_package.setText(team.servicePackageNames);
        // Cleared first, so it stays blank when no member's name matches the leader's.
        position.setText("");

        time.setText(team.jionTime);
        list = team.list;
        // show the team leader's role
        for (int i = list.size(); --i >= 0; ) {
            if (Utils.equ(list.get(i).doctorName, team.agentDoctorName)) {
                position.setText(list.get(i).teamRoleName);
                break;
            }
        }
        // Replaces the grid contents with this team's members and redraws.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void success(int req, Object o) {
        // The request id is not checked: every success is treated as the team result, which holds
        // while listP is the only request started here.
        super.success(req, o);
        team = (MyTeamBean) o;
        setValue(team);

    }
}
