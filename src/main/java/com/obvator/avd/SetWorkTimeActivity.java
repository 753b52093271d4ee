/*
 * Edits a working-hours screen made of seven weekday switches plus a start and an end time chosen
 * with an hour wheel and a minute wheel. Tapping the start or end label sets selectedTag, which
 * decides which label receives the time. Turning either wheel builds a time from both wheels'
 * current items and passes it to onTimeSelect. onTimeSelect formats that time as HH:mm and writes
 * it into the chosen label.
 */
package com.obvator.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.pickerview.TimePopupWindow;
import com.lanlelor.init.BaseActivity;
import com.wheel.adapter.ArrayWheelAdapter;
import com.wheel.view.OnWheelChangedListener;
import com.wheel.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetWorkTimeActivity extends BaseActivity implements View.OnClickListener,
        TimePopupWindow.OnTimeSelectListener {

    private SlideSwitch slideSwitchSunday, slideSwitchMonday, slideSwitchTuesday,
            slideSwitchWednesday,
            slideSwitchThursday, slideSwitchFriday, slideSwitchSaturday;

    private WheelView hourWheel, minWheel;
    /**
     * The same arrays feed the wheel adapters and the parsing in the change listener, so a wheel's
     * item index maps directly to an entry here.
     */
    private String[] hourStr,minStr;
    private TextView tvStartTime,tvEndTime;
    
    //startTime=1,endTime=2
    private int selectedTag=STARTTIME;
    
    /**
     * STARTTIME routes wheel changes to tvStartTime, and ENDTIME, like any value other than
     * STARTTIME, routes them to tvEndTime; since selectedTag starts at STARTTIME, wheel turns
     * before any label tap fill the start label.
     */
    private final static int STARTTIME=1;
    private final static int ENDTIME=2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_worktine_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("工作时间");

        TextView tvNextStep = (TextView) findViewById(R.id.tvNextStep);
        tvNextStep.setText("完成");
        tvNextStep.setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        
        slideSwitchSunday = (SlideSwitch) findViewById(R.id.slideSwitchSunday);
        slideSwitchMonday = (SlideSwitch) findViewById(R.id.slideSwitchMonday);
        slideSwitchTuesday = (SlideSwitch) findViewById(R.id.slideSwitchTuesday);
        slideSwitchWednesday = (SlideSwitch) findViewById(R.id.slideSwitchWednesday);
        slideSwitchThursday = (SlideSwitch) findViewById(R.id.slideSwitchThursday);
        slideSwitchFriday = (SlideSwitch) findViewById(R.id.slideSwitchFriday);
        slideSwitchSaturday = (SlideSwitch) findViewById(R.id.slideSwitchSaturday);

        hourWheel = (WheelView) findViewById(R.id.hourWheel);
        minWheel = (WheelView) findViewById(R.id.minWheel);

        // Every entry in these resource arrays must parse as an integer, because the wheel
        // listener passes the selected entry to Integer.parseInt.
        hourStr = getResources().getStringArray(R.array.hour_24);
        minStr=getResources().getStringArray(R.array.min_60);
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hourStr));
        minWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, minStr));
        // 转动时间轮即选定时间
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            // Reads both wheels no matter which one moved, so turning only the minute wheel keeps
            // the current hour; if the selected entries parse to 8 and 30, onTimeSelect receives a
            // time that shows as 08:30.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only hour and minute are overwritten; the date and seconds come from the current
                // time but are dropped by the HH:mm formatting.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr[hourWheel.getCurrentItem()]));
                c.set(Calendar.MINUTE, Integer.parseInt(minStr[minWheel.getCurrentItem()]));
                onTimeSelect(c.getTime());
            }
        };
        // One listener serves both wheels, so a change on either rewrites the selected label with
        // both current values.
        hourWheel.addChangingListener(wheelListener);
        minWheel.addChangingListener(wheelListener);
        
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        // All seven weekday switches share the round shape so they render alike.
        slideSwitchSunday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchMonday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchTuesday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchWednesday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchThursday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchFriday.setShapeType(SlideSwitch.SHAPE_CIRCLE);
        slideSwitchSaturday.setShapeType(SlideSwitch.SHAPE_CIRCLE);

        slideSwitchSunday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchMonday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchTuesday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchWednesday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchThursday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchFriday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });
        slideSwitchSaturday.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
            }

            @Override
            public void close() {
            }
        });

    }

    @Override
    protected String getActivityName() {
        return "SetWorkTimeActivity";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_btn:
                finish();
                break;

            case R.id.tvStartTime:
                // Only changes where the next wheel change is written; the label text stays as it
                // is until a wheel turns.
                selectedTag=STARTTIME;
                break;
                
            case R.id.tvEndTime:
                selectedTag=ENDTIME;
                break;
        }
    }

    /**
     * Uses a 24-hour HH:mm pattern, so 9 hours 5 minutes becomes 09:05; a new formatter is created
     * on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Also the TimePopupWindow callback; here it is driven by the wheel listener, and any
     * selectedTag other than STARTTIME writes to the end label.
     */
    @Override
    public void onTimeSelect(Date date) {
        if(selectedTag==STARTTIME){
            tvStartTime.setText(getTime(date));
        }else{
            tvEndTime.setText(getTime(date));
        }
        
    }
}
