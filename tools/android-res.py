#!/usr/bin/env python3
"""Unpacks the AARs Maven copied to target/aars, links src/main/res with their res through
Debian's aapt v1 against the API 29 framework, compiles the R classes and writes the test config
that Robolectric reads. Run by Maven in generate-sources."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aar")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
ap = os.path.join(target, "resources.ap_")
os.makedirs(classes, exist_ok=True)

# aapt v1 predates these forms: inline macros, plain id and dimen items, no format on android:
# attrs, no API 30+ attributes, ids declared where they are first used.
def inline_macros(text, macros):
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text

def rewrite_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr name="(android:\w+)" format="[^"]+"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]+" name="(android:\w+)"\s*/>', r'<attr name="\1"/>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    return text

def rewrite_xml(text):
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return re.sub(r'"@id/', '"@+id/', text)

def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        res = os.path.join(out, "res")
        macros = {}
        for d, _, fs in os.walk(res):
            for f in fs:
                with open(os.path.join(d, f), encoding="utf-8", errors="ignore") as fh:
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', fh.read()))
        for d in os.listdir(res) if os.path.isdir(res) else []:
            path = os.path.join(res, d)
            if re.search(r"-v3\d", d):
                shutil.rmtree(path)
                continue
            for f in os.listdir(path):
                if f.endswith(".xml"):
                    p = os.path.join(path, f)
                    with open(p, encoding="utf-8") as fh:
                        text = fh.read()
                    text = inline_macros(text, macros)
                    text = rewrite_values(text) if d.startswith("values") else rewrite_xml(text)
                    with open(p, "w", encoding="utf-8") as fh:
                        fh.write(text)
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        jars += [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")
                                          or n.endswith(".kotlin_module") or "/services/" in n])
    return out

aars = sorted(os.path.join(target, "aars", a) for a in os.listdir(os.path.join(target, "aars")))
res_dirs, packages = [], []
for aar in aars:
    out = unpack(aar)
    if os.path.isdir(os.path.join(out, "res")):
        res_dirs.append(os.path.join(out, "res"))
    with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as fh:
        package = re.search(r'package="([^"]+)"', fh.read()).group(1)
    jar = os.path.join(out, "classes.jar")
    if os.path.exists(jar) and os.path.getsize(os.path.join(out, "R.txt")) > 0:
        needle = (package.replace(".", "/") + "/R$").encode()
        with zipfile.ZipFile(jar) as z:
            if any(needle in z.read(n) for n in z.namelist() if n.endswith(".class")):
                packages.append(package)

newest = max(os.path.getmtime(os.path.join(d, f)) for d, _, fs in os.walk(app_res) for f in fs)
newest = max(newest, os.path.getmtime(manifest))
if not os.path.exists(ap) or os.path.getmtime(ap) < newest:
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", framework, "-J", gen, "-F", ap, "--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
    sources = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", classes] + sources,
                   check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
assets = os.path.join(target, "assets")
os.makedirs(assets, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as fh:
    fh.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
             "android_custom_package=com.calnodor.scanner.imagetotext\n" % (manifest, assets, ap))
