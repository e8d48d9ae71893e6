/* Native side of org.belvavan.soundfontmidiplayer.FluidSynthUser over Debian's libfluidsynth: one synth at a
 * time, rendered by the Java PCM loop (N_getSoundData) or by FluidSynth's audio driver (N_startdriver). The
 * numeric codes are FluidSynthUser's constants. */
#include <jni.h>
#include <fluidsynth.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) Java_org_belvavan_soundfontmidiplayer_FluidSynthUser_##name

/* Held while the synth is made, freed or rendered to PCM, and around every call into it. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static fluid_settings_t *settings;
static fluid_synth_t *synth;
static fluid_audio_driver_t *driver;
static fluid_player_t *player;
static unsigned serial;                 /* changes whenever a player is made or freed */
static volatile int stop_req, blocked;
static int sfid = -1, use_driver, reverb_on, chorus_on, interp = FLUID_INTERP_DEFAULT;
static volatile float seek_frac = -1;
static volatile int seek_tick;
static short *pcm;
static int pcm_len;

static void free_player(void)
{
    if (player) {
        delete_fluid_player(player);
        player = NULL;
        serial++;
    }
}

static void free_all(void)
{
    stop_req = 1;
    if (driver) delete_fluid_audio_driver(driver);
    free_player();
    if (synth) delete_fluid_synth(synth);
    if (settings) delete_fluid_settings(settings);
    driver = NULL;
    synth = NULL;
    settings = NULL;
    sfid = -1;
}

static fluid_sfont_t *loaded_sfont(void)
{
    return synth && sfid >= 0 ? fluid_synth_get_sfont_by_id(synth, sfid) : NULL;
}

/* The player's events go through here: once the file is loaded its length is known, so the start position
 * is sought then, and notes before it stay silent until the seek is done. */
static int on_event(void *data, fluid_midi_event_t *ev)
{
    fluid_player_t *p = data;
    if (seek_frac >= 0) {
        seek_tick = (int) (seek_frac * fluid_player_get_total_ticks(p));
        seek_frac = -1;
        fluid_player_seek(p, seek_tick);
    }
    if (seek_tick > 0 && fluid_midi_event_get_type(ev) == 0x90) {
        if (fluid_player_get_current_tick(p) < seek_tick) return FLUID_OK;
        seek_tick = 0;
    }
    return fluid_synth_handle_midi_event(synth, ev);
}

JNIEXPORT jint JNICALL FN(N_1init)(JNIEnv *env, jobject self, jint drv, jint rate, jint buffer,
                                   jint rev, jint cho, jint ip)
{
    pthread_mutex_lock(&lock);
    free_all();
    settings = new_fluid_settings();
    fluid_settings_setnum(settings, "synth.sample-rate", rate);
    fluid_settings_setstr(settings, "player.timing-source", "sample"); /* the player advances as the synth renders */
    fluid_settings_setint(settings, "synth.reverb.active", rev != 0);
    fluid_settings_setint(settings, "synth.chorus.active", cho != 0);
    if (buffer > 0) fluid_settings_setint(settings, "audio.period-size", buffer / 2); /* stereo samples to frames */
    synth = new_fluid_synth(settings);
    if (synth) fluid_synth_set_interp_method(synth, -1, ip);
    use_driver = drv;
    reverb_on = rev != 0;
    chorus_on = cho != 0;
    interp = ip;
    blocked = 0;
    pthread_mutex_unlock(&lock);
    return synth ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(N_1shutdown)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    free_all();
    pthread_mutex_unlock(&lock);
    return 0;
}

/* n interleaved stereo samples (n / 2 frames) into buffer; silence while blocked or without a synth. */
JNIEXPORT jint JNICALL FN(N_1getSoundData)(JNIEnv *env, jobject self, jint n, jshortArray buffer)
{
    pthread_mutex_lock(&lock);
    if (n > pcm_len) {
        short *p = realloc(pcm, n * sizeof *p);
        if (p) {
            pcm = p;
            pcm_len = n;
        }
    }
    if (n > pcm_len) n = pcm_len;
    if (synth && !blocked) fluid_synth_write_s16(synth, n / 2, pcm, 0, 2, pcm, 1, 2);
    else memset(pcm, 0, n * sizeof *pcm);
    (*env)->SetShortArrayRegion(env, buffer, 0, n / 2 * 2, pcm);
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL FN(N_1loadsoundfont)(JNIEnv *env, jobject self, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int id;
    pthread_mutex_lock(&lock);
    id = synth ? fluid_synth_sfload(synth, path, 1) : FLUID_FAILED;
    if (id != FLUID_FAILED) {
        if (sfid >= 0) fluid_synth_sfunload(synth, sfid, 1);
        sfid = id;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return id == FLUID_FAILED ? -1 : id;
}

/* Blocks while the file plays; 0 when it ended or was stopped, 1 when it cannot be played. */
JNIEXPORT jint JNICALL FN(N_1playmidi)(JNIEnv *env, jobject self, jstring jfile, jint loops, jint gain,
                                       jfloat start)
{
    const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
    int ok = 0, done, rc = 1;
    unsigned mine;
    pthread_mutex_lock(&lock);
    free_player();
    stop_req = 0;
    if (synth && fluid_is_midifile(file) && (player = new_fluid_player(synth)) != NULL) {
        serial++;
        seek_frac = start >= 0 ? start : -1;
        seek_tick = 0;
        fluid_player_set_playback_callback(player, on_event, player);
        fluid_player_set_loop(player, loops);
        ok = fluid_player_add(player, file) == FLUID_OK && fluid_player_play(player) == FLUID_OK;
    }
    mine = serial;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jfile, file);
    do {
        usleep(10000);
        pthread_mutex_lock(&lock);
        done = !ok || serial != mine || stop_req || fluid_player_get_status(player) != FLUID_PLAYER_PLAYING;
        pthread_mutex_unlock(&lock);
    } while (!done);
    if (use_driver) usleep(50000); /* lets the driver's thread leave the player's callback */
    pthread_mutex_lock(&lock);
    if (serial != mine) {
        rc = 0; /* freed by N_shutdown or a newer N_playmidi */
    } else if (player) {
        rc = ok && (stop_req || fluid_player_get_total_ticks(player) > 0) ? 0 : 1;
        free_player();
        fluid_synth_all_notes_off(synth, -1);
    }
    pthread_mutex_unlock(&lock);
    return rc;
}

JNIEXPORT jfloat JNICALL FN(N_1setgetfloat)(JNIEnv *env, jobject self, jint code, jfloat v)
{
    float r = 0;
    int total, i = (int) v;
    fluid_sfont_t *sf;
    fluid_preset_t *p = NULL;
    if (code == 23) {
        blocked = v != 0;
        return v;
    }
    pthread_mutex_lock(&lock);
    total = player ? fluid_player_get_total_ticks(player) : 0;
    if (synth) switch (code) {
    case 10:
        if ((sf = loaded_sfont()) != NULL && i >= 0)
            for (fluid_sfont_iteration_start(sf); (p = fluid_sfont_iteration_next(sf)) != NULL && i-- > 0;) ;
        r = p ? fluid_synth_program_select(synth, 0, sfid, fluid_preset_get_banknum(p), fluid_preset_get_num(p)) : -1;
        break;
    case 11:
        stop_req = 1;
        if (player) fluid_player_stop(player);
        break;
    case 12:
        r = player && fluid_player_get_status(player) == FLUID_PLAYER_PLAYING ? 2 : 0;
        break;
    case 13:
        fluid_synth_set_gain(synth, v);
        r = fluid_synth_get_gain(synth);
        break;
    case 15:
        reverb_on = v != 0;
        fluid_synth_reverb_on(synth, -1, reverb_on);
        break;
    case 16:
        chorus_on = v != 0;
        fluid_synth_chorus_on(synth, -1, chorus_on);
        break;
    case 17:
        r = reverb_on;
        break;
    case 18:
        r = chorus_on;
        break;
    case 19:
        interp = i;
        r = fluid_synth_set_interp_method(synth, -1, interp);
        break;
    case 20:
        r = interp;
        break;
    case 14:
    case 21:
        r = total > 0 ? (float) fluid_player_get_current_tick(player) / total : 0;
        if (r > 1) r = 1;
        break;
    case 22:
        r = total > 0 ? fluid_player_seek(player, (int) (v * total)) : -1;
        break;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jobjectArray JNICALL FN(N_1setget)(JNIEnv *env, jobject self, jint code, jobjectArray params)
{
    jclass fc = (*env)->FindClass(env, "java/lang/Float");
    jobjectArray out = NULL;
    fluid_sfont_t *sf;
    fluid_preset_t *p;
    double v[4];
    char name[64];
    int i, n = 0, given = params ? (*env)->GetArrayLength(env, params) : 0;
    if (code == 12 || code == 13) {
        jstring js = given ? (*env)->GetObjectArrayElement(env, params, 0) : NULL;
        const char *s = js ? (*env)->GetStringUTFChars(env, js, NULL) : NULL;
        n = s && (code == 12 ? fluid_is_soundfont(s) : fluid_is_midifile(s));
        if (s) (*env)->ReleaseStringUTFChars(env, js, s);
        return n ? NULL : params;
    }
    for (i = 0; i < 4 && i < given; i++) {
        v[i] = (*env)->CallFloatMethod(env, (*env)->GetObjectArrayElement(env, params, i),
                                       (*env)->GetMethodID(env, fc, "floatValue", "()F"));
        if ((*env)->ExceptionCheck(env)) return NULL;
    }
    pthread_mutex_lock(&lock);
    if (code == 10) { /* preset names in iteration order, the order code 10 of N_setgetfloat indexes */
        if ((sf = loaded_sfont()) != NULL)
            for (fluid_sfont_iteration_start(sf); fluid_sfont_iteration_next(sf) != NULL;) n++;
        out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
        if (sf)
            for (fluid_sfont_iteration_start(sf), i = 0; i < n && (p = fluid_sfont_iteration_next(sf)) != NULL; i++) {
                char *c;
                strncpy(name, fluid_preset_get_name(p), sizeof name - 1);
                name[sizeof name - 1] = 0;
                for (c = name; *c; c++) if (*c & 0x80) *c = '?'; /* SoundFont names are not always UTF-8 */
                jstring js = (*env)->NewStringUTF(env, name);
                (*env)->SetObjectArrayElement(env, out, i, js);
                (*env)->DeleteLocalRef(env, js);
            }
    } else if (code == 14 && synth) { /* reverb: room size, damping, width, level */
        if (given >= 4) {
            fluid_synth_set_reverb_group_roomsize(synth, -1, v[0] > 1 ? 1 : v[0]); /* FluidSynth 2 allows up to 1 */
            fluid_synth_set_reverb_group_damp(synth, -1, v[1]);
            fluid_synth_set_reverb_group_width(synth, -1, v[2]);
            fluid_synth_set_reverb_group_level(synth, -1, v[3]);
        }
        fluid_synth_get_reverb_group_roomsize(synth, 0, &v[0]);
        fluid_synth_get_reverb_group_damp(synth, 0, &v[1]);
        fluid_synth_get_reverb_group_width(synth, 0, &v[2]);
        fluid_synth_get_reverb_group_level(synth, 0, &v[3]);
        n = 4;
    } else if (code == 15 && synth) { /* chorus: level, speed, depth */
        if (given >= 3) {
            fluid_synth_set_chorus_group_level(synth, -1, v[0]);
            fluid_synth_set_chorus_group_speed(synth, -1, v[1]);
            fluid_synth_set_chorus_group_depth(synth, -1, v[2]);
        }
        fluid_synth_get_chorus_group_level(synth, 0, &v[0]);
        fluid_synth_get_chorus_group_speed(synth, 0, &v[1]);
        fluid_synth_get_chorus_group_depth(synth, 0, &v[2]);
        n = 3;
    }
    pthread_mutex_unlock(&lock);
    if (code == 14 || code == 15) {
        jmethodID valueOf = (*env)->GetStaticMethodID(env, fc, "valueOf", "(F)Ljava/lang/Float;");
        out = (*env)->NewObjectArray(env, n, fc, NULL);
        for (i = 0; i < n; i++) {
            jobject f = (*env)->CallStaticObjectMethod(env, fc, valueOf, (jfloat) v[i]);
            if ((*env)->ExceptionCheck(env)) return NULL;
            (*env)->SetObjectArrayElement(env, out, i, f);
        }
    }
    return out;
}

/* status 0x90 note on (0 velocity: off), 0x80 off, 0xA0 key pressure, 0xB0 control change, 0xC0 program,
 * 0xD0 channel pressure, 0xE0 pitch bend; d1 is the channel. */
JNIEXPORT jint JNICALL FN(N_1midievent)(JNIEnv *env, jobject self, jint status, jint d1, jint d2, jint d3,
                                        jint length, jint sysex)
{
    int r = FLUID_FAILED;
    pthread_mutex_lock(&lock);
    if (synth) switch (status & 0xF0) {
    case 0x90: r = fluid_synth_noteon(synth, d1, d2, d3); break;
    case 0x80: r = fluid_synth_noteoff(synth, d1, d2); break;
    case 0xA0: r = fluid_synth_key_pressure(synth, d1, d2, d3); break;
    case 0xB0: r = fluid_synth_cc(synth, d1, d2, d3); break;
    case 0xC0: r = fluid_synth_program_change(synth, d1, d2); break;
    case 0xD0: r = fluid_synth_channel_pressure(synth, d1, d2); break;
    case 0xE0: r = fluid_synth_pitch_bend(synth, d1, d2); break;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* Starts the audio driver named by FLUIDSYNTH_AUDIO_DRIVER when set (the file driver writes to
 * FLUIDSYNTH_AUDIO_FILE or a file in /tmp), else FluidSynth's default; 0 on success. */
JNIEXPORT jint JNICALL FN(N_1startdriver)(JNIEnv *env, jobject self, jint which)
{
    const char *name = getenv("FLUIDSYNTH_AUDIO_DRIVER"), *file = getenv("FLUIDSYNTH_AUDIO_FILE");
    int r;
    pthread_mutex_lock(&lock);
    if (synth && !driver) {
        if (name && *name) fluid_settings_setstr(settings, "audio.driver", name);
        if (name && !strcmp(name, "file"))
            fluid_settings_setstr(settings, "audio.file.name", file && *file ? file : "/tmp/fluidsynth-user.wav");
        driver = new_fluid_audio_driver(settings, synth);
    }
    r = driver ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return r;
}
